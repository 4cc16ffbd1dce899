/*
 * Components that hook into the application when register() is called.
 */
package cn.teltevex.aflibraries.components;

public interface Registrable {
    void register();
}
