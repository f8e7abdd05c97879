/*
 * Holds the single ConfigLoader instance, which is created when this class is first initialised.
 */
package com.zenlalio.middleware.config;

final class ConfigLoaderHolder {

	/**
	 * The single instance.
	 */
	static ConfigLoader instance = new ConfigLoader();

	private ConfigLoaderHolder() {
	}
}
