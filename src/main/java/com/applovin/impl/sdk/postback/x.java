/*
 * Abstract base for sending a JSON body by HTTP POST. Subclasses supply a() and h(), which feed
 * the request builder, and a(JSONObject), which adds their own fields to the body that i() builds.
 * i() adds optional identifier fields only when the matching boolean setting is on, then passes
 * the same object to the subclass. a(JSONObject, callback) builds the request, wraps it in a task
 * that forwards both outcomes to the caller's callback, and hands it to this.b.Q().
 */
package com.applovin.impl.sdk.postback;

import com.applovin.impl.sdk.k;
import com.applovin.impl.sdk.network.c;
import com.applovin.impl.sdk.utils.JsonUtils;
import com.applovin.impl.sdk.utils.StringUtils;
import com.applovin.impl.sdk.utils.g;

import org.json.JSONObject;

public abstract class x extends a {
   public x(String tag, k sdk) {
      super(tag, sdk);
   }

   public abstract String a();

   public void a(int code) {
      g.a(code, this.b);
   }

   public abstract void a(JSONObject json);

   public void a(JSONObject body, final com.applovin.impl.sdk.network.b.c<JSONObject> callback) {
      c request = ((c.a) c.a(this.b).a(g.a(this.a(), this.b)).c(g.b(this.a(), this.b)).a(g.e(this.b)).b("POST").a(body).d(this.b.a(com.applovin.impl.sdk.c.b.ey).booleanValue())).a((Object) new JSONObject()).a(this.h()).a();
      t<JSONObject> task = new t<JSONObject>(request, this.b) {
         public void a(int code, String message, JSONObject response) {
            callback.a(code, message, response);
         }

         public void a(JSONObject response, int code) {
            callback.a(response, code);
         }
      };
      task.a(com.applovin.impl.sdk.c.b.aQ);
      task.b(com.applovin.impl.sdk.c.b.aR);
      this.b.Q().a(task);
   }

   public abstract int h();

   public JSONObject i() {
      JSONObject json = new JSONObject();
      String userId = this.b.m();
      // "cuid" is written only when its setting is on and the id is a valid string.
      if(this.b.a(com.applovin.impl.sdk.c.b.dt).booleanValue() && StringUtils.isValidString(userId)) {
         JsonUtils.putString(json, "cuid", userId);
      }

      if(this.b.a(com.applovin.impl.sdk.c.b.dv).booleanValue()) {
         JsonUtils.putString(json, "compass_random_token", this.b.n());
      }
      if(this.b.a(com.applovin.impl.sdk.c.b.dx).booleanValue()) {
         JsonUtils.putString(json, "applovin_random_token", this.b.o());
      }
      // The subclass hook runs last, so it can add keys or overwrite the ones set above.
      this.a(json);
      return json;
   }
}
