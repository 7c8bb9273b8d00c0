package unnamed;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.internal.zaas;
import com.google.android.gms.common.api.internal.zaaw;
import com.google.android.gms.common.internal.Preconditions;

public final class ApiConnectionCallbacks implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
   public final zaaw state;

   @Override
   public final void onConnectionSuspended(int cause) {
   }

   /**
    * The lock from the state is held for the whole decision and released in finally, even if a
    * branch throws.
    */
   @Override
   public final void onConnectionFailed(ConnectionResult result) {
      zaaw.r(this.state).lock();

      try {
         if (zaaw.A(this.state, result)) {
            zaaw.s(this.state);
            zaaw.w(this.state);
         } else {
            zaaw.u(this.state, result);
         }
      } finally {
         zaaw.r(this.state).unlock();
      }
   }

   @Override
   public final void onConnected(Bundle bundle) {
      Preconditions.checkNotNull(zaaw.n(this.state));
      Preconditions.checkNotNull(zaaw.p(this.state)).zad(new f73(this.state));
   }

   /**
    * The second argument is ignored; only the state is kept.
    */
   public ApiConnectionCallbacks(zaaw state, zaas marker) {
      this.state = state;
   }
}
