package com.alsalix.android.Model;

import java.util.HashMap;

/** Free key-value properties of a contact or file, kept as the JSON object it came in. */
public class HtProperties extends HashMap<String,Object> {
}
