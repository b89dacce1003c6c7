/*
 * Turns a page's Cordova call into a KZAppApi call: execute finds the method named by the action,
 * builds its arguments from the JSON array by parameter type, and runs it on the activity on the
 * UI thread; read converts booleans, ints, strings and menu-item lists.
 */
package org.apache.cordova.plugins.sdk;

import com.sohu.kuaizhan.wrapper.plugins.module.KZDrawerMenuItem;
import com.sohu.kuaizhan.wrapper.plugins.module.KZPopMenuItem;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/** The page's cordova.exec("KZAppApi", action, args): calls the KZAppApi method named action on the activity. */
public class KZAppApiPlugin extends CordovaPlugin {

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        // Each method name in KZAppApi is unique, so the first match is the only one.
        for (final Method method : KZAppApi.class.getMethods()) {
            if (method.getName().equals(action)) {
                Type[] types = method.getGenericParameterTypes();
                final Object[] values = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    // Example: setBackClick with args [true] gets values {true, callbackContext}.
                    values[i] = types[i] == CallbackContext.class ? callbackContext : read(args, i, types[i]);
                }
                // The activity must implement KZAppApi for invoke to accept it.
                final Object api = cordova.getActivity();
                // execute returns true before the method runs; views may only be touched on the UI
                // thread.
                cordova.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            method.invoke(api, values);
                        } catch (ReflectiveOperationException e) {
                            throw new RuntimeException(e);
                        }
                    }
                });
                return true;
            }
        }
        // false tells Cordova the action is unknown.
        return false;
    }

    private static Object read(JSONArray args, int index, Type type) throws JSONException {
        if (type == boolean.class) {
            return args.getBoolean(index);
        } else if (type == int.class) {
            return args.getInt(index);
        } else if (type == String.class) {
            // JSON null becomes Java null rather than text.
            return args.isNull(index) ? null : args.getString(index);
        }
        // a list of menu items, each a JSON object
        boolean pop = ((ParameterizedType) type).getActualTypeArguments()[0] == KZPopMenuItem.class;
        JSONArray array = args.getJSONArray(index);
        List<Object> items = new ArrayList<>();
        // Example: [{"title":"A","value":"a"}] for a List<KZPopMenuItem> parameter yields one
        // KZPopMenuItem titled A.
        for (int i = 0; i < array.length(); i++) {
            items.add(pop ? new KZPopMenuItem(array.getJSONObject(i)) : new KZDrawerMenuItem(array.getJSONObject(i)));
        }
        return items;
    }
}
