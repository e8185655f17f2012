// Stand-in for Google Play services' com.google.android.gms.common.api.Api: names an API that a
// GoogleApiClient is built with (only LocationServices.API is used).
package com.google.android.gms.common.api;

public final class Api {
}
