/*
 * Sets up process-wide state on start: it stores the instance in app, initialises the preferences
 * store, applies the saved language (default "zh"), and passes the context to the string resources
 * and the database layer.
 */
package com.pelletro.power;

import com.cfmoto.db.SqliteP;
import com.pelletro.power.utils.AppUtil;
import com.pelletro.power.utils.SPUtil;
import com.pelletro.power.utils.StringResource;
import com.pelletro.power.utils.Utils;

/**
 * 应用入口：保存全局上下文与界面间传递的状态
 */
public class Application extends android.app.Application {

    /** -1 无，1 中文，2 英文，3 退出登录，4 退出，5 检查升级 */
    public static int status = -1;

    public static Application app;

    public static StringResource getString() {
        return StringResource.get();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        SPUtil.instance(this);
        String language = SPUtil.instance(null).get("language", "zh").toString();
        // Langue_status is false only when the saved language is exactly "en".
        Utils.Langue_status = !"en".equals(language);
        AppUtil.switchLanguage(language);
        StringResource.get().setContext(this);
        SqliteP.init(this);
    }
}
