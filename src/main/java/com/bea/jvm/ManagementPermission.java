/*
 * Named permission built on BasicPermission, which ignores the actions string; CREATE_INSTANCE is
 * one name to grant.
 */
package com.bea.jvm;

import java.security.BasicPermission;

public class ManagementPermission extends BasicPermission{

    public static final String CREATE_INSTANCE = "createInstance";

   public ManagementPermission(String name){
        super(name);
    }

    public ManagementPermission(String name, String actions){
        super(name, actions);
    }
}
