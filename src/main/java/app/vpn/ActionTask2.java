/*
 * Runs one of several bound calls, chosen by `selector`, behind a single Kotlin `Function0`. The
 * bound object comes from the `FunctionReferenceImpl` superclass as `receiver`, and each branch
 * casts it to the type that branch expects. `selector` is final, so an instance runs the same
 * branch on every `invoke`. Branches send a described session with code 11, build status objects,
 * evaluate root and package checks, update a share UI state flow or read a clock. Any `Throwable`,
 * checked ones included, leaves `invoke` unchanged through `rethrow$`.
 */
package app.vpn;



import com.landevan.pro.vpn.wg.ArxPlacementVpnService;
import com.landevan.pro.vpn.xray.ArxXrayPlacementVpnService;

import java.util.Iterator;
import java.util.List;


public final class ActionTask2 extends kotlin.jvm.internal.FunctionReferenceImpl 
  implements kotlin.jvm.functions.Function0 {

  // Selects which wrapped function this instance runs
  public final int selector;

  /**
   * The first six arguments go to the Kotlin function-reference superclass (arity, bound receiver,
   * owner class, name, signature, flags); only `i4` is kept here, as the branch selector.
   */
  public ActionTask2(int i, Object obj, Class cls, String str, String str2, int i2, int i3, int i4) {
    super(i, obj, cls, str, str2, i2);
    this.selector = i4;
  }

  @Override
  public final Object invoke() {
    try {
    ArxXrayPlacementVpnService xrayPlacementService;
    ArxPlacementVpnService wgPlacementService;
    switch (this.selector) {
      case 0:
        wgPlacementService = (ArxPlacementVpnService) this.receiver;
        int defaultFlags = ArxPlacementVpnService.DEFAULT_FLAGS;
        // Sends message code 11 carrying the description of the current session under the tag
        // "wireguard"; the Xray branch below uses the same code with the tag "xray".
        wgPlacementService.sendMessage(11, ProviderAction.describe(wgPlacementService.currentSession(), "wireguard"));
        return kotlin.Unit.INSTANCE;
      case 1:
        wgPlacementService = (ArxPlacementVpnService) this.receiver;
        int defaultFlags2 = ArxPlacementVpnService.DEFAULT_FLAGS;
        return wgPlacementService.buildStatus();
      case 2:
        xrayPlacementService = (ArxXrayPlacementVpnService) this.receiver;
        app.graphics.VpnDriver mDriver = xrayPlacementService.placement;
        // An unset `placement` raises Kotlin's uninitialized-property exception naming "driver";
        // the following `throw null` is never reached and only ends the branch for the compiler.
        if (mDriver == null) {
          kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("driver");
          throw null;
        }
        xrayPlacementService.sendToClient(11, ProviderAction.describe(mDriver.resolveConfig(), "xray"));
        return kotlin.Unit.INSTANCE;
      case 3:
        // In this branch the receiver is the `VpnDriver` itself, not a service holding one.
        return ((app.graphics.VpnDriver) this.receiver).buildStatus();
      case 6:
        ((app.webview.DeadlineResumer) this.receiver).checkCompletion();
        return kotlin.Unit.INSTANCE;
      case 7:
        return ((app.security.SecurityGate) this.receiver).getStatus();
      case 8:
        app.security.SecurityPolicy policy = (app.security.SecurityPolicy) this.receiver;
        app.security.RootStatus status;
        // Order matters: `settings` true gives `ROOTED` without calling `check`; otherwise `check`
        // true gives `ALLOWED`, else `GRAPHENE_REQUIRED`. An exception from either call gives
        // `VERIFICATION_FAILED`.
        try {
          status = ((Boolean) policy.settings.invoke()).booleanValue() ? app.security.RootStatus.ROOTED
              : ((Boolean) policy.check.invoke()).booleanValue() ? app.security.RootStatus.ALLOWED
              : app.security.RootStatus.GRAPHENE_REQUIRED;
        } catch (Exception e) {
          status = app.security.RootStatus.VERIFICATION_FAILED;
        }
        return status;
      case 9:
        app.security.PackageCheckState packageCheckState = (app.security.PackageCheckState) this.receiver;
        packageCheckState.getClass();
        List<String> list2 = app.security.PackageCheckState.packages;
        boolean z = false;
        // An empty package list skips the loop and the result stays false.
        if (list2 == null || !list2.isEmpty()) {
          Iterator<String> it3 = list2.iterator();
          while (true) {
            if (!it3.hasNext()) {
              break;
            }
            String targetPackage = (String) it3.next();
            try {
                // Each package name goes to `packageLookup`, and a `SecurityException` counts as
                // not found. The first package reported true ends the scan with true.
                z = ((Boolean) packageCheckState.packageLookup.invoke(targetPackage)).booleanValue();
            } catch (SecurityException unused) {
                z = false;
            }
            if (z) {
              z = true;
              break;
            }
          }
        }
        return Boolean.valueOf(z);
      case 10:
        kotlinx.coroutines.flow.MutableStateFlow mutableStateFlow = ((app.intent.ShareChatViewModel) this.receiver)._state;
        // Writes back a copy of the current state made by `ShareUiState.copy`; collectors of the
        // flow observe the new value.
        mutableStateFlow.setValue(app.intent.ShareUiState.copy((app.intent.ShareUiState) mutableStateFlow.getValue(), null, null, "", null, false, 1007));
        return kotlin.Unit.INSTANCE;
      case 12:
        return ((ClockSource) this.receiver).now();
      // Selectors 4, 5, 11 and any other unlisted value land here, so the receiver must then be a
      // `ClockSource` or the cast throws `ClassCastException`.
      default:
        return ((ClockSource) this.receiver).now();
    }
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  /**
   * The unchecked generic cast lets a checked exception escape a method that declares none. The
   * `RuntimeException` return type is never produced; it only lets the caller write `throw`.
   */
  private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
