package com.norneVio.Ad360;

public final class R {
}
