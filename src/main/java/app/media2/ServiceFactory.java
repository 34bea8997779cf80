/*
 * Builds a new service object on each invoke, chosen by kind: 0 a notification manager, 1 an
 * account manager given the application's settings, 2 a Flutter engine holder, and anything else a
 * transport built with null and 14.
 */
package app.media2;

import kotlin.jvm.functions.Function0;

import app.transport.AccountManager;
import app.transport.NexoNotificationManager;
import app.transport.EngineKind;
import app.transport.FlutterEngineHolder;
import app.transport.PusherTransport;

import com.landevan.pro.security.GrapheneAdmissionApplication;

public final class ServiceFactory implements Function0 {
   public final int kind;
   public final GrapheneAdmissionApplication application;

   public ServiceFactory(GrapheneAdmissionApplication application, int kind) {
      this.kind = kind;
      this.application = application;
   }

   @Override
   public final Object invoke() {
      switch (this.kind) {
         case 1:
            // The getClass result is unused; the call loads EngineKind and throws
            // NullPointerException if FACTORY is null.
            EngineKind.FACTORY.getClass();
            GrapheneAdmissionApplication grapheneAdmissionApplication = this.application;
            return new AccountManager(grapheneAdmissionApplication, grapheneAdmissionApplication.getSettings());
         case 2:
            EngineKind.FACTORY.getClass();
            return new FlutterEngineHolder(this.application);
         case 0:
            EngineKind.FACTORY.getClass();
            return new NexoNotificationManager(this.application);
         default:
            EngineKind.FACTORY.getClass();
            return new PusherTransport(this.application, null, 14);
      }
   }
}
