/*
 * Shared base for the library's services: it holds a context and a parameter map that callers can
 * supply through init, and it refuses binding by returning null from onBind.
 */
package net.cyvotia.sportmatelib.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

/**
 * Base class to hold settings applicable to all service classes
 */
public class SMService extends Service
{
    Context context;
    
    Map<String, Object> paramMap = new HashMap<String, Object>();
        
    public SMService()
    {
        super();
    }
    
    public void init(Context context, Map<String, Object> paramMap)
    {
        this.context = context;
        
        // A null map keeps the existing empty HashMap, so paramMap is never null after
        // construction.
        if(paramMap != null)
        {
            this.paramMap = paramMap;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
