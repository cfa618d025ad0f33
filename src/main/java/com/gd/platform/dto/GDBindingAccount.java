/*
 * Plain holder of one bound account's type code and name.
 */
package com.gd.platform.dto;

/**
 * A bound account shown by GDBindingAccountViewAdapter; type uses the GDBindingUserAccountInfo codes.
 */
public class GDBindingAccount {
    public int type;
    public String accountName;
}
