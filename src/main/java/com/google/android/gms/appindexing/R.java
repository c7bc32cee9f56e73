package com.google.android.gms.appindexing;

public final class R {
    public static final class attr {
        public static final int ambientEnabled = 2130772301;
        public static final int buttonSize = 2130772356;
        public static final int cameraBearing = 2130772286;
        public static final int cameraTargetLat = 2130772287;
        public static final int cameraTargetLng = 2130772288;
        public static final int cameraTilt = 2130772289;
        public static final int cameraZoom = 2130772290;
        public static final int circleCrop = 2130772284;
        public static final int colorScheme = 2130772357;
        public static final int imageAspectRatio = 2130772283;
        public static final int imageAspectRatioAdjust = 2130772282;
        public static final int liteMode = 2130772291;
        public static final int mapType = 2130772285;
        public static final int scopeUris = 2130772358;
        public static final int uiCompass = 2130772292;
        public static final int uiMapToolbar = 2130772300;
        public static final int uiRotateGestures = 2130772293;
        public static final int uiScrollGestures = 2130772294;
        public static final int uiTiltGestures = 2130772295;
        public static final int uiZoomControls = 2130772296;
        public static final int uiZoomGestures = 2130772297;
        public static final int useViewLifecycle = 2130772298;
        public static final int zOrderOnTop = 2130772299;
    }

    public static final class style {
    }

    public static final class drawable {
        public static final int common_full_open_on_phone = 2130837657;
        public static final int common_google_signin_btn_icon_dark = 2130837658;
        public static final int common_google_signin_btn_icon_dark_disabled = 2130837659;
        public static final int common_google_signin_btn_icon_dark_focused = 2130837660;
        public static final int common_google_signin_btn_icon_dark_normal = 2130837661;
        public static final int common_google_signin_btn_icon_dark_pressed = 2130837662;
        public static final int common_google_signin_btn_icon_light = 2130837663;
        public static final int common_google_signin_btn_icon_light_disabled = 2130837664;
        public static final int common_google_signin_btn_icon_light_focused = 2130837665;
        public static final int common_google_signin_btn_icon_light_normal = 2130837666;
        public static final int common_google_signin_btn_icon_light_pressed = 2130837667;
        public static final int common_google_signin_btn_text_dark = 2130837668;
        public static final int common_google_signin_btn_text_dark_disabled = 2130837669;
        public static final int common_google_signin_btn_text_dark_focused = 2130837670;
        public static final int common_google_signin_btn_text_dark_normal = 2130837671;
        public static final int common_google_signin_btn_text_dark_pressed = 2130837672;
        public static final int common_google_signin_btn_text_light = 2130837673;
        public static final int common_google_signin_btn_text_light_disabled = 2130837674;
        public static final int common_google_signin_btn_text_light_focused = 2130837675;
        public static final int common_google_signin_btn_text_light_normal = 2130837676;
        public static final int common_google_signin_btn_text_light_pressed = 2130837677;
        public static final int common_ic_googleplayservices = 2130837678;
        public static final int common_plus_signin_btn_icon_dark = 2130837679;
        public static final int common_plus_signin_btn_icon_dark_disabled = 2130837680;
        public static final int common_plus_signin_btn_icon_dark_focused = 2130837681;
        public static final int common_plus_signin_btn_icon_dark_normal = 2130837682;
        public static final int common_plus_signin_btn_icon_dark_pressed = 2130837683;
        public static final int common_plus_signin_btn_icon_light = 2130837684;
        public static final int common_plus_signin_btn_icon_light_disabled = 2130837685;
        public static final int common_plus_signin_btn_icon_light_focused = 2130837686;
        public static final int common_plus_signin_btn_icon_light_normal = 2130837687;
        public static final int common_plus_signin_btn_icon_light_pressed = 2130837688;
        public static final int common_plus_signin_btn_text_dark = 2130837689;
        public static final int common_plus_signin_btn_text_dark_disabled = 2130837690;
        public static final int common_plus_signin_btn_text_dark_focused = 2130837691;
        public static final int common_plus_signin_btn_text_dark_normal = 2130837692;
        public static final int common_plus_signin_btn_text_dark_pressed = 2130837693;
        public static final int common_plus_signin_btn_text_light = 2130837694;
        public static final int common_plus_signin_btn_text_light_disabled = 2130837695;
        public static final int common_plus_signin_btn_text_light_focused = 2130837696;
        public static final int common_plus_signin_btn_text_light_normal = 2130837697;
        public static final int common_plus_signin_btn_text_light_pressed = 2130837698;
        public static final int places_ic_clear = 2130838945;
        public static final int places_ic_search = 2130838946;
        public static final int powered_by_google_dark = 2130838947;
        public static final int powered_by_google_light = 2130838948;
    }

    public static final class string {
        public static final int auth_google_play_services_client_facebook_display_name = 2131296401;
        public static final int auth_google_play_services_client_google_display_name = 2131296402;
        public static final int common_google_play_services_api_unavailable_text = 2131296275;
        public static final int common_google_play_services_enable_button = 2131296276;
        public static final int common_google_play_services_enable_text = 2131296277;
        public static final int common_google_play_services_enable_title = 2131296278;
        public static final int common_google_play_services_install_button = 2131296279;
        public static final int common_google_play_services_install_text_phone = 2131296280;
        public static final int common_google_play_services_install_text_tablet = 2131296281;
        public static final int common_google_play_services_install_title = 2131296282;
        /**
         * Error message indicating an issue with the user account for which the user is attempting to sign in on this device. [CHAR LIMIT=30]
         */
        public static final int common_google_play_services_invalid_account_text = 2131296283;
        /**
         * Title for the notification that indicates an issue the user account for which the user is attempting to sign in on this device. [CHAR LIMIT=50]
         */
        public static final int common_google_play_services_invalid_account_title = 2131296284;
        /**
         * Error message indicating an issue with the network connection while communicating with a service. [CHAR LIMIT=50]
         */
        public static final int common_google_play_services_network_error_text = 2131296285;
        /**
         * Title for the notification that indicates that there is an issue with the network connection. [CHAR LIMIT=50]
         */
        public static final int common_google_play_services_network_error_title = 2131296286;
        /**
         * This string forms the ticker text in the notification displayed when Google Play Services wants to notify the user about an error. [CHAR LIMIT=50]
         */
        public static final int common_google_play_services_notification_ticker = 2131296287;
        public static final int common_google_play_services_restricted_profile_text = 2131296288;
        public static final int common_google_play_services_restricted_profile_title = 2131296289;
        public static final int common_google_play_services_sign_in_failed_text = 2131296290;
        public static final int common_google_play_services_sign_in_failed_title = 2131296291;
        public static final int common_google_play_services_unknown_issue = 2131296292;
        public static final int common_google_play_services_unsupported_text = 2131296293;
        public static final int common_google_play_services_unsupported_title = 2131296294;
        public static final int common_google_play_services_update_button = 2131296295;
        public static final int common_google_play_services_update_text = 2131296296;
        public static final int common_google_play_services_update_title = 2131296297;
        public static final int common_google_play_services_updating_text = 2131296298;
        public static final int common_google_play_services_updating_title = 2131296299;
        public static final int common_google_play_services_wear_update_text = 2131296300;
        public static final int common_open_on_phone = 2131296301;
        /**
         * [CHAR LIMIT=20] Sign in button text
         */
        public static final int common_signin_button_text = 2131296302;
        /**
         * [CHAR LIMIT=20] Sign in button text
         */
        public static final int common_signin_button_text_long = 2131296303;
        public static final int place_autocomplete_clear_button = 2131296308;
        public static final int place_autocomplete_search_hint = 2131296309;
    }

    public static final class raw {
    }

    public static final class layout {
        public static final int place_autocomplete_fragment = 2130968740;
        public static final int place_autocomplete_item_powered_by_google = 2130968741;
        public static final int place_autocomplete_item_prediction = 2130968742;
        public static final int place_autocomplete_progress = 2130968743;
    }

    public static final class integer {
        /**
         * Defines the actual version of resources used to build the Google Services Plugin.  This is not the version of the runtime client library.  The format INT32 is main version * 10,000 + sub version * 100 + fix version
         */
        public static final int google_play_services_version = 2131558411;
    }

    public static final class id {
        public static final int adjust_height = 2131755065;
        public static final int adjust_width = 2131755066;
        public static final int auto = 2131755081;
        public static final int dark = 2131755082;
        /**
         * Satellite view with roads and labels.
         */
        public static final int hybrid = 2131755067;
        public static final int icon_only = 2131755078;
        public static final int light = 2131755083;
        public static final int none = 2131755027;
        /**
         * Basic road map.
         */
        public static final int normal = 2131755023;
        public static final int place_autocomplete_clear_button = 2131755688;
        public static final int place_autocomplete_powered_by_google = 2131755690;
        public static final int place_autocomplete_prediction_primary_text = 2131755692;
        public static final int place_autocomplete_prediction_secondary_text = 2131755693;
        public static final int place_autocomplete_progress = 2131755691;
        public static final int place_autocomplete_search_button = 2131755686;
        public static final int place_autocomplete_search_input = 2131755687;
        public static final int place_autocomplete_separator = 2131755689;
        /**
         * Satellite view without roads and labels.
         */
        public static final int satellite = 2131755068;
        public static final int standard = 2131755079;
        /**
         * Road map with terrain features (e.g. mountains).
         */
        public static final int terrain = 2131755069;
        public static final int wide = 2131755080;
        public static final int wrap_content = 2131755037;
    }

    public static final class dimen {
        /**
         * The padding around the search button and clear button. Set to half of the desired total touch target size. Not to be confused with the padding around the textfield.
         */
        public static final int place_autocomplete_button_padding = 2131427556;
        public static final int place_autocomplete_powered_by_google_height = 2131427557;
        public static final int place_autocomplete_powered_by_google_start = 2131427558;
        public static final int place_autocomplete_prediction_height = 2131427559;
        /**
         * Horizontal margin around the prediction elements.
         */
        public static final int place_autocomplete_prediction_horizontal_margin = 2131427560;
        /**
         * The text size of the main text in a prediction.
         */
        public static final int place_autocomplete_prediction_primary_text = 2131427561;
        /**
         * The text size of the secondary text in a prediction.
         */
        public static final int place_autocomplete_prediction_secondary_text = 2131427562;
        public static final int place_autocomplete_progress_horizontal_margin = 2131427563;
        public static final int place_autocomplete_progress_size = 2131427564;
        public static final int place_autocomplete_separator_start = 2131427565;
    }

    public static final class color {
        public static final int common_action_bar_splitter = 2131689510;
        public static final int common_google_signin_btn_text_dark = 2131689700;
        public static final int common_google_signin_btn_text_dark_default = 2131689511;
        public static final int common_google_signin_btn_text_dark_disabled = 2131689512;
        public static final int common_google_signin_btn_text_dark_focused = 2131689513;
        public static final int common_google_signin_btn_text_dark_pressed = 2131689514;
        public static final int common_google_signin_btn_text_light = 2131689701;
        public static final int common_google_signin_btn_text_light_default = 2131689515;
        public static final int common_google_signin_btn_text_light_disabled = 2131689516;
        public static final int common_google_signin_btn_text_light_focused = 2131689517;
        public static final int common_google_signin_btn_text_light_pressed = 2131689518;
        public static final int common_plus_signin_btn_text_dark = 2131689702;
        public static final int common_plus_signin_btn_text_dark_default = 2131689519;
        public static final int common_plus_signin_btn_text_dark_disabled = 2131689520;
        public static final int common_plus_signin_btn_text_dark_focused = 2131689521;
        public static final int common_plus_signin_btn_text_dark_pressed = 2131689522;
        public static final int common_plus_signin_btn_text_light = 2131689703;
        public static final int common_plus_signin_btn_text_light_default = 2131689523;
        public static final int common_plus_signin_btn_text_light_disabled = 2131689524;
        public static final int common_plus_signin_btn_text_light_focused = 2131689525;
        public static final int common_plus_signin_btn_text_light_pressed = 2131689526;
        public static final int place_autocomplete_prediction_primary_text = 2131689613;
        public static final int place_autocomplete_prediction_primary_text_highlight = 2131689614;
        public static final int place_autocomplete_prediction_secondary_text = 2131689615;
        public static final int place_autocomplete_search_hint = 2131689616;
        public static final int place_autocomplete_search_text = 2131689617;
        public static final int place_autocomplete_separator = 2131689618;
    }

    public static final class styleable {
        /**
         * Attributes that can be used with a LoadingImageView.
         * <p/>
         * <p>Includes the following attributes:</p>
         * <p/>
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Attribute</th><th>Description</th></tr>
         * <tr><td><code>{@link #LoadingImageView_imageAspectRatio com.example.JavaWebSocket:imageAspectRatio}</code></td><td> Specifies an expected width:height ratio. Either using this attribute or using a layout with specified android:layout_width and android:layout_height values at least one is used.</td></tr>
         * <tr><td><code>{@link #LoadingImageView_imageAspectRatioAdjust com.example.JavaWebSocket:imageAspectRatioAdjust}</code></td><td> Specifies the aspect ratio adjustment that happens in LoadingImageView.LoadingImageView_imageAspectRatio. Choose from adjustWidth or adjustHeight.</td></tr>
         * <tr><td><code>{@link #LoadingImageView_circleCrop com.example.JavaWebSocket:circleCrop}</code></td><td>if <code>true</code>, the image will be cropped to a circle.</td></tr>
         * </table>
         *
         * @see #LoadingImageView_circleCrop
         * @see #LoadingImageView_imageAspectRatio
         * @see #LoadingImageView_imageAspectRatioAdjust
         */
        public static final int[] LoadingImageView = {R.attr.imageAspectRatioAdjust, R.attr.imageAspectRatio, R.attr.circleCrop};
        /**
         * <p>This symbol is the offset where the <code>com.example.JavaWebSocket.circleCrop</code>
         * attribute's value can be found in the {@link #LoadingImageView} array.
         *
         * @attr name com.example.JavaWebSocket:circleCrop
         * @see #LoadingImageView_imageAspectRatio
         * @see #LoadingImageView_imageAspectRatioAdjust
         */
        public static final int LoadingImageView_circleCrop = 2;
        /**
         * <p>This symbol is the offset where the <code>com.example.JavaWebSocket.imageAspectRatio</code>
         * attribute's value can be found in the {@link #LoadingImageView} array.
         *
         * @attr name com.example.JavaWebSocket:imageAspectRatio
         * @see #LoadingImageView_imageAspectRatioAdjust
         */
        public static final int LoadingImageView_imageAspectRatio = 1;
        /**
         * <p>This symbol is the offset where the <code>com.example.JavaWebSocket.imageAspectRatioAdjust</code>
         * attribute's value can be found in the {@link #LoadingImageView} array.
         *
         * @attr name com.example.JavaWebSocket:imageAspectRatioAdjust
         * @see #LoadingImageView_imageAspectRatio
         */
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        /**
         * Attributes that can be used with a MapFragment or a MapView.
         * <p/>
         * <p>Includes the following attributes:</p>
         * <p/>
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Attribute</th><th>Description</th></tr>
         * <tr><td><code>{@link #MapAttrs_ambientEnabled com.example.JavaWebSocket:ambientEnabled}</code></td><td>Whether ambient mode should be enabled.</td></tr>
         * <tr><td><code>{@link #MapAttrs_cameraBearing com.example.JavaWebSocket:cameraBearing}</code></td><td>Direction that the camera is pointing in, in degrees clockwise from north.</td></tr>
         * <tr><td><code>{@link #MapAttrs_cameraTargetLat com.example.JavaWebSocket:cameraTargetLat}</code></td><td>Latitude of the target that the camera is pointing at.</td></tr>
         * <tr><td><code>{@link #MapAttrs_cameraTargetLng com.example.JavaWebSocket:cameraTargetLng}</code></td><td>Longitude of the target that the camera is pointing at.</td></tr>
         * <tr><td><code>{@link #MapAttrs_cameraTilt com.example.JavaWebSocket:cameraTilt}</code></td><td>Angle, in degrees, of the camera angle from the nadir (directly facing the Earth).</td></tr>
         * <tr><td><code>{@link #MapAttrs_cameraZoom com.example.JavaWebSocket:cameraZoom}</code></td><td>Zoom level near the center of the screen.</td></tr>
         * <tr><td><code>{@link #MapAttrs_liteMode com.example.JavaWebSocket:liteMode}</code></td><td>Whether the map view should be in "lite" mode.</td></tr>
         * <tr><td><code>{@link #MapAttrs_mapType com.example.JavaWebSocket:mapType}</code></td><td>The type of map tiles that should be displayed.</td></tr>
         * <tr><td><code>{@link #MapAttrs_uiCompass com.example.JavaWebSocket:uiCompass}</code></td><td>Whether the compass should be enabled.</td></tr>
         * <tr><td><code>{@link #MapAttrs_uiMapToolbar com.example.JavaWebSocket:uiMapToolbar}</code></td><td>Whether the mapToolbar should be enabled.</td></tr>
         * <tr><td><code>{@link #MapAttrs_uiRotateGestures com.example.JavaWebSocket:uiRotateGestures}</code></td><td>Whether rotate gestures should be enabled.</td></tr>
         * <tr><td><code>{@link #MapAttrs_uiScrollGestures com.example.JavaWebSocket:uiScrollGestures}</code></td><td>Whether scroll gestures should be enabled.</td></tr>
         * <tr><td><code>{@link #MapAttrs_uiTiltGestures com.example.JavaWebSocket:uiTiltGestures}</code></td><td>Whether tilt gestures should be enabled.</td></tr>
         * <tr><td><code>{@link #MapAttrs_uiZoomControls com.example.JavaWebSocket:uiZoomControls}</code></td><td>Whether the zoom controls should be enabled.</td></tr>
         * <tr><td><code>{@link #MapAttrs_uiZoomGestures com.example.JavaWebSocket:uiZoomGestures}</code></td><td>Whether zoom gestures should be enabled.</td></tr>
         * <tr><td><code>{@link #MapAttrs_useViewLifecycle com.example.JavaWebSocket:useViewLifecycle}</code></td><td>Whether the map's view lifecycle should be used.</td></tr>
         * <tr><td><code>{@link #MapAttrs_zOrderOnTop com.example.JavaWebSocket:zOrderOnTop}</code></td><td>Whether the map's surface view should be on top of its window.</td></tr>
         * </table>
         *
         * @see #MapAttrs_ambientEnabled
         * @see #MapAttrs_cameraBearing
         * @see #MapAttrs_cameraTargetLat
         * @see #MapAttrs_cameraTargetLng
         * @see #MapAttrs_cameraTilt
         * @see #MapAttrs_cameraZoom
         * @see #MapAttrs_liteMode
         * @see #MapAttrs_mapType
         * @see #MapAttrs_uiCompass
         * @see #MapAttrs_uiMapToolbar
         * @see #MapAttrs_uiRotateGestures
         * @see #MapAttrs_uiScrollGestures
         * @see #MapAttrs_uiTiltGestures
         * @see #MapAttrs_uiZoomControls
         * @see #MapAttrs_uiZoomGestures
         * @see #MapAttrs_useViewLifecycle
         * @see #MapAttrs_zOrderOnTop
         */
        public static final int[] MapAttrs = {R.attr.mapType, R.attr.cameraBearing, R.attr.cameraTargetLat, R.attr.cameraTargetLng, R.attr.cameraTilt, R.attr.cameraZoom, R.attr.liteMode, R.attr.uiCompass, R.attr.uiRotateGestures, R.attr.uiScrollGestures, R.attr.uiTiltGestures, R.attr.uiZoomControls, R.attr.uiZoomGestures, R.attr.useViewLifecycle, R.attr.zOrderOnTop, R.attr.uiMapToolbar, R.attr.ambientEnabled};
        /**
         * <p>This symbol is the offset where the <code>com.example.JavaWebSocket.ambientEnabled</code>
         * attribute's value can be found in the {@link #MapAttrs} array.
         *
         * @attr name com.example.JavaWebSocket:ambientEnabled
         * @see #MapAttrs_cameraBearing
         * @see #MapAttrs_cameraTargetLat
         * @see #MapAttrs_cameraTargetLng
         * @see #MapAttrs_cameraTilt
         * @see #MapAttrs_cameraZoom
         * @see #MapAttrs_liteMode
         * @see #MapAttrs_mapType
         * @see #MapAttrs_uiCompass
         * @see #MapAttrs_uiMapToolbar
         * @see #MapAttrs_uiRotateGestures
         * @see #MapAttrs_uiScrollGestures
         * @see #MapAttrs_uiTiltGestures
         * @see #MapAttrs_uiZoomControls
         * @see #MapAttrs_uiZoomGestures
         * @see #MapAttrs_useViewLifecycle
         * @see #MapAttrs_zOrderOnTop
         */
        public static final int MapAttrs_ambientEnabled = 16;
        /**
         * <p>This symbol is the offset where the <code>com.example.JavaWebSocket.cameraBearing</code>
         * attribute's value can be found in the {@link #MapAttrs} array.
         *
         * @attr name com.example.JavaWebSocket:cameraBearing
         * @see #MapAttrs_mapType
         */
        public static final int MapAttrs_cameraBearing = 1;
        /**
         * <p>This symbol is the offset where the <code>com.example.JavaWebSocket.cameraTargetLat</code>
         * attribute's value can be found in the {@link #MapAttrs} array.
         *
         * @attr name com.example.JavaWebSocket:cameraTargetLat
         * @see #MapAttrs_mapType
         */
        public static final int MapAttrs_cameraTargetLat = 2;
        /**
         * <p>This symbol is the offset where the <code>com.example.JavaWebSocket.cameraTargetLng</code>
         * attribute's value can be found in the {@link #MapAttrs} array.
         *
         * @attr name com.example.JavaWebSocket:cameraTargetLng
         * @see #MapAttrs_mapType
         */
        public static final int MapAttrs_cameraTargetLng = 3;
        /**
         * <p>This symbol is the offset where the <code>com.example.JavaWebSocket.cameraTilt</code>
         * attribute's value can be found in the {@link #MapAttrs} array.
         *
         * @attr name com.example.JavaWebSocket:cameraTilt
         * @see #MapAttrs_mapType
         */
        public static final int MapAttrs_cameraTilt = 4;
        /**
         * <p>This symbol is the offset where the <code>com.example.JavaWebSocket.cameraZoom</code>
         * attribute's value can be found in the {@link #MapAttrs} array.
         *
         * @attr name com.example.JavaWebSocket:cameraZoom
         * @see #MapAttrs_mapType
         */
        public static final int MapAttrs_cameraZoom = 5;
        /**
         * <p>This symbol is the offset where the <code>com.example.JavaWebSocket.liteMode</code>
         * attribute's value can be found in the {@link #MapAttrs} array.
         *
         * @attr name com.example.JavaWebSocket:liteMode
         * @see #MapAttrs_mapType
         */
        public static final int MapAttrs_liteMode = 6;
        /**
         * <p>This symbol is the offset where the <code>com.example.JavaWebSocket.mapType</code>
         * attribute's value can be found in the {@link #MapAttrs} array.
         *
         * @attr name com.example.JavaWebSocket:mapType
         */
        public static final int MapAttrs_mapType = 0;
        /**
         * <p>This symbol is the offset where the <code>com.example.JavaWebSocket.uiCompass</code>
         * attribute's value can be found in the {@link #MapAttrs} array.
         *
         * @attr name com.example.JavaWebSocket:uiCompass
         * @see #MapAttrs_mapType
         */
        public static final int MapAttrs_uiCompass = 7;
        /**
         * <p>This symbol is the offset where the <code>com.example.JavaWebSocket.uiMapToolbar</code>
         * attribute's value can be found in the {@link #MapAttrs} array.
         *
         * @attr name com.example.JavaWebSocket:uiMapToolbar
         * @see #MapAttrs_mapType
         */
        public static final int MapAttrs_uiMapToolbar = 15;
        /**
         * <p>This symbol is the offset where the <code>com.example.JavaWebSocket.uiRotateGestures</code>
         * attribute's value can be found in the {@link #MapAttrs} array.
         *
         * @attr name com.example.JavaWebSocket:uiRotateGestures
         * @see #MapAttrs_mapType
         */
        public static final int MapAttrs_uiRotateGestures = 8;
        /**
         * <p>This symbol is the offset where the <code>com.example.JavaWebSocket.uiScrollGestures</code>
         * attribute's value can be found in the {@link #MapAttrs} array.
         *
         * @attr name com.example.JavaWebSocket:uiScrollGestures
         * @see #MapAttrs_mapType
         */
        public static final int MapAttrs_uiScrollGestures = 9;
        /**
         * <p>This symbol is the offset where the <code>com.example.JavaWebSocket.uiTiltGestures</code>
         * attribute's value can be found in the {@link #MapAttrs} array.
         *
         * @attr name com.example.JavaWebSocket:uiTiltGestures
         * @see #MapAttrs_mapType
         */
        public static final int MapAttrs_uiTiltGestures = 10;
        /**
         * <p>This symbol is the offset where the <code>com.example.JavaWebSocket.uiZoomControls</code>
         * attribute's value can be found in the {@link #MapAttrs} array.
         *
         * @attr name com.example.JavaWebSocket:uiZoomControls
         * @see #MapAttrs_mapType
         */
        public static final int MapAttrs_uiZoomControls = 11;
        /**
         * <p>This symbol is the offset where the <code>com.example.JavaWebSocket.uiZoomGestures</code>
         * attribute's value can be found in the {@link #MapAttrs} array.
         *
         * @attr name com.example.JavaWebSocket:uiZoomGestures
         * @see #MapAttrs_mapType
         */
        public static final int MapAttrs_uiZoomGestures = 12;
        /**
         * <p>This symbol is the offset where the <code>com.example.JavaWebSocket.useViewLifecycle</code>
         * attribute's value can be found in the {@link #MapAttrs} array.
         *
         * @attr name com.example.JavaWebSocket:useViewLifecycle
         * @see #MapAttrs_mapType
         */
        public static final int MapAttrs_useViewLifecycle = 13;
        /**
         * <p>This symbol is the offset where the <code>com.example.JavaWebSocket.zOrderOnTop</code>
         * attribute's value can be found in the {@link #MapAttrs} array.
         *
         * @attr name com.example.JavaWebSocket:zOrderOnTop
         * @see #MapAttrs_mapType
         */
        public static final int MapAttrs_zOrderOnTop = 14;
        /**
         * The set of attributes that describe a SignInButton.
         * <p/>
         * <p>Includes the following attributes:</p>
         * <p/>
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Attribute</th><th>Description</th></tr>
         * <tr><td><code>{@link #SignInButton_buttonSize com.example.JavaWebSocket:buttonSize}</code></td><td>the size of the sign in button.</td></tr>
         * <tr><td><code>{@link #SignInButton_colorScheme com.example.JavaWebSocket:colorScheme}</code></td><td>a parameter to tune sign in button rendering.</td></tr>
         * <tr><td><code>{@link #SignInButton_scopeUris com.example.JavaWebSocket:scopeUris}</code></td><td>the scopes or scope of this sign in button.</td></tr>
         * </table>
         *
         * @see #SignInButton_buttonSize
         * @see #SignInButton_colorScheme
         * @see #SignInButton_scopeUris
         */
        public static final int[] SignInButton = {R.attr.buttonSize, R.attr.colorScheme, R.attr.scopeUris};
        /**
         * <p>This symbol is the offset where the <code>com.example.JavaWebSocket.buttonSize</code>
         * attribute's value can be found in the {@link #SignInButton} array.
         *
         * @attr name com.example.JavaWebSocket:buttonSize
         * @see #SignInButton_colorScheme
         * @see #SignInButton_scopeUris
         */
        public static final int SignInButton_buttonSize = 0;
        /**
         * <p>This symbol is the offset where the <code>com.example.JavaWebSocket.colorScheme</code>
         * attribute's value can be found in the {@link #SignInButton} array.
         *
         * @attr name com.example.JavaWebSocket:colorScheme
         * @see #SignInButton_buttonSize
         * @see #SignInButton_scopeUris
         */
        public static final int SignInButton_colorScheme = 1;
        /**
         * <p>This symbol is the offset where the <code>com.example.JavaWebSocket.scopeUris</code>
         * attribute's value can be found in the {@link #SignInButton} array.
         *
         * @attr name com.example.JavaWebSocket:scopeUris
         * @see #SignInButton_buttonSize
         * @see #SignInButton_colorScheme
         */
        public static final int SignInButton_scopeUris = 2;
    }
}
