/*
 * Serializable holder pairing a title, key and value with an int icon.
 */
package com.priroria.commonlibrary.model;

import java.io.Serializable;

public class ModelBean implements Serializable{
    public String title;
    public String key;
    public String value;
    public int icon;
}
