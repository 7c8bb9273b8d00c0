package unnamed;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.internal.zact;

public final class ConnectionFailedRunnable implements Runnable {
   public final zact target;

   @Override
   public final void run() {
      // Each run passes a new ConnectionResult built with code 4.
      zact.P(this.target).zae(new ConnectionResult(4));
   }

   public ConnectionFailedRunnable(zact target) {
      this.target = target;
   }
}
