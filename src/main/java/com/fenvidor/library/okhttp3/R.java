package com.fenvidor.library.okhttp3;

public final class R {
}
