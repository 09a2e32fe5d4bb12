/*
 * Process-wide registry that creates presenters by class name through reflection and caches them
 * under a string key. getInstance lazily builds the single instance with the application context.
 * createPresenter instantiates the class, registers it, gives it that context and calls init, in
 * that order. The getPresenter overloads with createIfNull check the cache first and create only
 * on a miss.
 */
package com.pelletro.power.presenter;

import android.content.Context;

import com.actia.diaglogging.LogManager;
import com.actia.diaglogging.Logger;
import com.pelletro.power.Application;

import java.util.HashMap;

public class PFactory {
	private Context context;
	public static PFactory sInstance;
    private  static Logger logger = LogManager.getLogger(PFactory.class);
	private HashMap<String,IP> presentMap = new HashMap<String, IP>();
	
	public Context getContext() {
		return context;
	}
	public void setContext(Context context) {
		this.context = context;
	}
	public static PFactory getInstance(){
	    // The context comes from Application.app on the first call; a later setContext changes
	    // what new presenters receive.
	    if(sInstance==null){
	    	sInstance = new PFactory();
	    	sInstance.setContext(Application.app);
	    }
	    return sInstance;
	}
	
	public void addPresent(String name,IP p){
		// First registration wins: a second presenter under the same name is only traced and not
		// stored, yet createPresenter still initializes and returns it.
		if(!presentMap.containsKey(name)){
			presentMap.put(name, p);
		}else{
			if(logger.isTraceEnabled()) {
                logger.trace("repeat to add Present to hash name =" + name);
            }
		}
	}
	
	public IP getPresenter(String name){
		return presentMap.get(name);
	}
	
	public IP createPresenter(String presenterName){
		IP p =null;
		
		try {
			// Needs an accessible no-argument constructor; these failures return null with only a
			// debug log, while a class not implementing IP throws ClassCastException.
			p = (IP) Class.forName(presenterName).newInstance();
		} catch (ClassNotFoundException e) {logger.debug("ClassNotFoundException");
			return null;
		} catch ( IllegalAccessException e) {logger.debug("IllegalAccessException:");
			return null;
		} catch (InstantiationException e) {logger.debug("InstantiationException");
			return null;
		}
		
		addPresent(presenterName, p);
		p.setContext(getContext());
		p.init();
		
		return p;
	}


	
	/**
	 * Same as the one-argument form, but caches under name, so one class can back several keys.
	 */
	public IP createPresenter(String name,String presenterName){
		IP p =null;
		try {
			p = (IP) Class.forName(presenterName).newInstance();
		} catch (ClassNotFoundException e) {logger.debug("ClassNotFoundException");
			return null;
		} catch (IllegalAccessException e) {logger.debug("IllegalAccessException:");
			return null;
		} catch (InstantiationException e) {logger.debug("InstantiationException");
			return null;
		}
		
		addPresent(name, p);
		p.setContext(getContext());
		p.init();
		
		return p;
	}

	
	public IP getPresenter(String presenterName,boolean createIfNull){
		IP p = getPresenter(presenterName);
		if(createIfNull&&p==null){
			p = createPresenter(presenterName);
		}
		return p;
	}
	
	
	public IP getPresenter(String name,String presenterName,boolean createIfNull){
		IP p = getPresenter(name);
		if(createIfNull&&p==null){
			p = createPresenter(name, presenterName);
		}
		return p;
	}

}
