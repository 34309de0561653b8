/*
 * Holds the single MemoryCpuEngine that MemoryCpuEngine.getInstance() returns, built when this
 * class is first initialized.
 */
package com.welvilio.memory;

public final class MemoryCpuEngineHolder {
   public static final MemoryCpuEngine engine = new MemoryCpuEngine();

   public static MemoryCpuEngine getInstance() {
      return engine;
   }

}
