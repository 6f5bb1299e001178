/*
 * Holds the plugin setting read from the asset XML, namely the fully qualified class name of the
 * platform SDK implementation, with a toString used for logging.
 */
package com.zy.game.sdk.autosdf;

public class AutoSdfPluginConfig {
    /** 实现类全限定名 */
    private String pluginImplName;

    public String getPluginImplName() {
        return pluginImplName;
    }

    public void setPluginImplName(String pluginImplName) {
        this.pluginImplName = pluginImplName;
    }

    @Override
    public String toString() {
        return "AutoSdfPluginConfig{" +
                "pluginImplName='" + pluginImplName + '\'' +
                '}';
    }
}
