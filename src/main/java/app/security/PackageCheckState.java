package app.security;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Arrays;
import java.util.List;

import kotlin.jvm.functions.Function1;

/**
 * The root check's input: the packages of root managers whose presence marks the device as
 * rooted, and the lookup that tells whether one is installed (ActionTask2 selector 9). The
 * manifest declares these packages in queries so the lookup can see them.
 */
public final class PackageCheckState {
    public static final List<String> packages = Arrays.asList(
            "com.topjohnwu.magisk",
            "io.github.vvb2060.magisk",
            "io.github.huskydg.magisk",
            "me.weishu.kernelsu",
            "com.rifsxd.ksunext",
            "me.bmax.apatch",
            "eu.chainfire.supersu",
            "com.koushikdutta.superuser",
            "com.noshufou.android.su",
            "com.thirdparty.superuser",
            "com.kingroot.kinguser");

    /** True when the named package is installed; a missing package is false. */
    public final Function1<String, Boolean> packageLookup;

    public PackageCheckState(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        this.packageLookup = new Function1<String, Boolean>() {
            @Override
            public Boolean invoke(String packageName) {
                try {
                    packageManager.getPackageInfo(packageName, 0);
                    return Boolean.TRUE;
                } catch (PackageManager.NameNotFoundException e) {
                    return Boolean.FALSE;
                }
            }
        };
    }
}
