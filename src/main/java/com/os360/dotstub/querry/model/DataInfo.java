package com.os360.dotstub.querry.model;

import com.os360.dotstub.DotStub;

/**
 * An app of the recommendation list, under the newer SDK's name.
 */
public class DataInfo extends DotStub.DataBuilder.DataInfo {
}
