// Stand-in for the app's customised Volley build (not served by any registry): only the members this app calls.
package com.android.volley;

public class AuthFailureError extends VolleyError {

    public AuthFailureError(Throwable cause) {
        super(cause);
    }
}
