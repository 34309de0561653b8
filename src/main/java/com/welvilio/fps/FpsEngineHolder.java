/*
 * Holds the single process-wide FpsEngine that FpsEngine.getInstance() returns, built when this
 * class is first initialized.
 */
package com.welvilio.fps;

public final class FpsEngineHolder {
   public static final FpsEngine engine = new FpsEngine();

   public static FpsEngine getInstance() {
      return engine;
   }

}
