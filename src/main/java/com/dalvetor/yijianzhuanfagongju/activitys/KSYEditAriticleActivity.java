/*
 * Only carries the static isEditArtticle flag, false by default, which keeps its value across
 * instances until code resets it.
 */
package com.dalvetor.yijianzhuanfagongju.activitys;

import android.app.Activity;

/**
 * The article editor; isEditArtticle tells whether a picked picture belongs to an article being edited.
 * Its own screen is not part of this program.
 */
public class KSYEditAriticleActivity extends Activity {

    public static boolean isEditArtticle;
}
