// Stand-in for the plug-in host's map that carries event and login parameters.
package com.nd.smartcan.appfactory.nativejs.util;

import java.util.HashMap;

public class MapScriptable<K, V> extends HashMap<K, V> {
}
