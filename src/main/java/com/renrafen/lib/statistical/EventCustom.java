package com.renrafen.lib.statistical;

import android.content.Context;
import android.os.Bundle;

/**
 * A send that each matching channel carries out in its own way, through
 * StatisticalManager.sendEventCustom.
 */
public interface EventCustom {
    /**
     * The type mask of the channels this send reaches.
     */
    int getTypes();

    void onSendEvent(Context context, AbsEventAble eventAble, Bundle param);
}
