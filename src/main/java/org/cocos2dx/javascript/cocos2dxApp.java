package org.cocos2dx.javascript;

import java.util.HashMap;
import java.util.Map;

public class cocos2dxApp {
    // AnyThink network firm id -> the platform name that TrackIO reports
    public static final Map<Integer, String> map = new HashMap<>();

    static {
        map.put(8, "gdt");
        map.put(15, "toutiao");
        map.put(22, "baidu");
        map.put(28, "kuaishou");
    }
}
