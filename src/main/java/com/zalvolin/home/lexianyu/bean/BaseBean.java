package com.zalvolin.home.lexianyu.bean;

import java.io.Serializable;

/**
 * Base of the beans. type marks the row kind in mixed lists (0 = a data row) and isChecked the
 * selection state; both are set by the app, not by the server.
 */
public class BaseBean implements Serializable {
    public int type;
    public boolean isChecked;
}
