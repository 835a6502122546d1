// Stand-in for the AppMetrica analytics SDK, an outside service: it sends nothing anywhere.
package com.yandex.metrica;

import android.content.Context;

public final class YandexMetrica {

    private YandexMetrica() {
    }

    public static void initialize(Context context, String apiKey) {
    }
}
