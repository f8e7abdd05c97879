package com.zenlalio.appdata.model;

/**
 * The user's gender; AppDataAgent.setGender stores it by declaration order.
 */
public enum Gender {
    Unknown, Male, Female
}
