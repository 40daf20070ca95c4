package com.draraLia.API;

public final class R {
}
