/*
 * Builds the SDK's service instances once, from class names in the settings, and serves them by
 * name. The private constructor, reached only through getInstance, reads the config a single time,
 * so later changes to the settings are not seen. Each class is loaded by reflection through its
 * no-argument constructor. A class that fails to load or does not implement IService is logged and
 * skipped.
 */
package com.zeus.core.impl.internal.service;

import com.zeus.core.impl.base.IService;
import com.zeus.core.impl.internal.config.ConfigHelper;
import com.zeus.log.api.LogUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Creates, once, the services that the settings name by class: single services under "services"
 * and lists of services under "service_lists".
 */
public final class ServiceManager {

    private static final String TAG = "com.zeus.core.impl.internal.service.ServiceManager";

    private static ServiceManager instance;

    /**
     * Name to single service, filled only for names whose class was created; getService returns
     * null for the rest.
     */
    private final Map<String, IService> serviceMap = new LinkedHashMap<>();

    /**
     * Name to list of services; a name is present even when none of its classes could be created,
     * with an empty list.
     */
    private final Map<String, List<IService>> serviceListMap = new LinkedHashMap<>();

    private ServiceManager() {
        JSONObject config = ConfigHelper.getConfig();
        JSONObject services = config.optJSONObject("services");
        if (services != null) {
            Iterator<String> names = services.keys();
            while (names.hasNext()) {
                String name = names.next();
                IService service = create(services.optString(name));
                if (service != null) {
                    serviceMap.put(name, service);
                }
            }
        }
        JSONObject lists = config.optJSONObject("service_lists");
        if (lists != null) {
            Iterator<String> names = lists.keys();
            while (names.hasNext()) {
                String name = names.next();
                JSONArray classNames = lists.optJSONArray(name);
                List<IService> list = new ArrayList<>();
                // A value that is not an array gives a null classNames, which the loop condition
                // turns into zero iterations. Example: ["a.B", "x.Y"] where x.Y cannot be created
                // yields a one-element list.
                for (int i = 0; classNames != null && i < classNames.length(); i++) {
                    IService service = create(classNames.optString(i));
                    if (service != null) {
                        list.add(service);
                    }
                }
                serviceListMap.put(name, list);
            }
        }
    }

    /**
     * Created lazily under the class lock, so concurrent first calls still build the services only
     * once.
     */
    public static synchronized ServiceManager getInstance() {
        if (instance == null) {
            instance = new ServiceManager();
        }
        return instance;
    }

    private static IService create(String className) {
        try {
            Object service = Class.forName(className).getDeclaredConstructor().newInstance();
            if (service instanceof IService) {
                LogUtils.i(TAG, "[service created] " + className);
                return (IService) service;
            }
            LogUtils.e(TAG, "[not a service] " + className);
        } catch (Exception e) {
            LogUtils.e(TAG, "[create service error] " + className, e);
        }
        return null;
    }

    public IService getService(String name) {
        return serviceMap.get(name);
    }

    /**
     * Returns the live field, so callers that change this map change what getService returns.
     */
    public Map<String, IService> getServiceMap() {
        return serviceMap;
    }

    public Map<String, List<IService>> getServiceListMap() {
        return serviceListMap;
    }
}
