/*
 * Base presenter contract: PFactory sets the context first, then calls init.
 */
package com.pelletro.power.presenter;

import android.content.Context;

public interface IP {
    public Context getContext();

    public void setContext(Context c) ;

    public void init() ;
}
