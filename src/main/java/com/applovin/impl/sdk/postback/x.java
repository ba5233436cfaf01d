package com.applovin.impl.sdk.postback;

import com.applovin.impl.sdk.c.b_2;
import com.applovin.impl.sdk.k_2;
import com.applovin.impl.sdk.network.c_2;
import com.applovin.impl.sdk.utils.JsonUtils;
import com.applovin.impl.sdk.utils.StringUtils;
import com.applovin.impl.sdk.utils.g_2;

import org.json.JSONObject;

public abstract class x extends a_2 {
   public x(String tag, k_2 sdk) {
      super(tag, sdk);
   }

   public abstract String a();

   public void a(int code) {
      g_2.a(code, this.b);
   }

   public abstract void a(JSONObject json);

   /**
    * Builds a POST request from the endpoint named by a() and hands it to the SDK; both the
    * failure and the success outcome are forwarded unchanged to callback.
    */
   public void a(JSONObject body, final com.applovin.impl.sdk.network.b_2.c_2<JSONObject> callback) {
      c_2 request = ((c_2.a_2) c_2.a(this.b).a(g_2.a(this.a(), this.b)).c(g_2.b(this.a(), this.b)).a(g_2.e(this.b)).b("POST").a(body).d(this.b.a(b_2.ey).booleanValue())).a((Object) new JSONObject()).a(this.h()).a();
      t<JSONObject> task = new t<JSONObject>(request, this.b) {
         public void a(int code, String message, JSONObject response) {
            callback.a(code, message, response);
         }

         public void a(JSONObject response, int code) {
            callback.a(response, code);
         }
      };
      task.a(b_2.aQ);
      task.b(b_2.aR);
      this.b.Q().a(task);
   }

   public abstract int h();

   public JSONObject i() {
      JSONObject json = new JSONObject();
      String userId = this.b.m();
      // Each optional field is written only when its setting is on; cuid also needs a valid user
      // id.
      if(this.b.a(b_2.dt).booleanValue() && StringUtils.isValidString(userId)) {
         JsonUtils.putString(json, "cuid", userId);
      }

      if(this.b.a(b_2.dv).booleanValue()) {
         JsonUtils.putString(json, "compass_random_token", this.b.n());
      }
      if(this.b.a(b_2.dx).booleanValue()) {
         JsonUtils.putString(json, "applovin_random_token", this.b.o());
      }
      // The subclass hook runs last, so it can add to or overwrite the keys set above.
      this.a(json);
      return json;
   }
}
