/*
 * Holds one shared DataMakerTest, created when the class loads and returned by getInstance.
 */
package com.welvilio.agent.android.business.upload;

public final class DataMakerHolder {

    public static final DataMakerTest instance = new DataMakerTest();

    public static DataMakerTest getInstance() {
        return instance;
    }

}
