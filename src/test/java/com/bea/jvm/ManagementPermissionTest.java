/*
 * Checks that HostJVM.getInstance() throws SecurityException while a security manager denies
 * ManagementPermission CREATE_INSTANCE, and works again once the manager is removed.
 */
package com.bea.jvm;

import static org.junit.jupiter.api.Assertions.*;

import hostjvm.HostJVM;

import java.security.Permission;

import org.junit.jupiter.api.Test;

class ManagementPermissionTest {
	@Test
	void getInstanceIsRefusedWithoutThePermission() {
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
				if (permission.equals(new ManagementPermission(ManagementPermission.CREATE_INSTANCE)))
					throw new SecurityException("denied");
			}
		});
		try {
			assertThrows(SecurityException.class, HostJVM::getInstance);
		} finally {
			// Cleared in finally so a failed assertion cannot leave the refusing manager installed
			// for later tests.
			System.setSecurityManager(null);
		}
		assertNotNull(HostJVM.getInstance());
	}
}
