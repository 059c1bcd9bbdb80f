/*
 * Abstract base for page controllers: subclasses supply getPageData and fetch data through
 * callService, which performs a GET with SMJSCnxn.createConnection.
 */
package net.cyvotia.sportmatelib.controller;

import android.content.Context;

import net.cyvotia.sportmatelib.connection.SMJSCnxn;

/**
 * Класс для контролей запросов страниц
 */
public abstract class BaseController implements SMController {
    protected Context context;

    public abstract Object getPageData() throws Exception;

    public SelMgr getSelMgr() {
        return SelMgr.getInstance();
    }

    /**
     * Passing a null targetObj returns null without sending any request.
     */
    protected Object callService(String url, String request, Class targetObj, String pageName) throws Exception {
        // вызов класса соединения для выполнения запроса
        return SMJSCnxn.createConnection(url, request, targetObj, pageName);
    }

}
