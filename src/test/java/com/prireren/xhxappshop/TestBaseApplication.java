package com.prireren.xhxappshop;

/**
 * The app as the tests run it: Robolectric takes "Test" + the manifest's application class when there is one. It is
 * BaseApplication, starting each test clean and clearing up after it (TestShop.fresh, TestShop.leave), since
 * screens and static state of one test would otherwise live on into the next.
 */
public class TestBaseApplication extends BaseApplication {
    @Override
    public void onCreate() {
        TestShop.fresh();
        super.onCreate();
    }

    @Override
    public void onTerminate() {
        TestShop.leave();
        super.onTerminate();
    }
}
