// Stand-in for Umeng push's com.umeng.message.entity.UMessage (not available to this build):
// a received push message and its custom key/value extras.
package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Map;

public class UMessage {
    public Map<String, String> extra = new HashMap<String, String>();
}
