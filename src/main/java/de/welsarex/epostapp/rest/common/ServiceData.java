/*
 * Carries a successful result: a data object, an extra object, a message and a flag, as set by
 * ServiceResultFactory.createWithData.
 */
package de.welsarex.epostapp.rest.common;

@Deprecated
public class ServiceData {

    private Object data;
    public Object extra = null;
    public String message;
    public boolean flag;

    public ServiceData(Object data, Object extra, String message, boolean flag) {
        this.extra = extra;
        this.message = message;
        this.flag = flag;
        this.data = data;
    }
}
