#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks each AAR that the dependency plugin copied,
# puts their classes on the class path (target/classes), and runs Debian's aapt over the app's
# resources and each AAR's, making R (app and library packages) and the resource package that
# Robolectric loads through com/android/tools/test_config.properties.
set -euo pipefail
target=${1:-target}
aars=$target/aar
classes=$target/classes
gen=$target/generated-sources/r
mkdir -p "$classes" "$gen" "$target/test-classes/com/android/tools"

res_args=()
packages=()
for aar in "$aars"/*.aar; do
    dir=${aar%.aar}
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
        rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes"
        done
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
    fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    case "$pkg" in
        ""|com.microsoft.azure.android|com.google.android.gms.appindexing) ;;
        *) packages+=("$pkg") ;;
    esac
done

mkdir -p src/main/res src/main/assets
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$gen" -F "$target/alsalix.ap_" ${extra:+--extra-packages "$extra"}
# The first commit holds com.alsalix.android.Manifest itself.
rm -f "$gen/com/alsalix/android/Manifest.java"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_resource_apk=$(cd "$target" && pwd)/alsalix.ap_
android_custom_package=com.alsalix.android
PROPS
