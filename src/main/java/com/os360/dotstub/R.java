package com.os360.dotstub;

public final class R {
}
