/*
 * Supplies a group of processors for ProcessorPool.registerManager to register by name.
 */
package com.talderex.frodo.baseproject.interprocess;

import java.util.List;

public interface ProcessorManager {
  List<Processor> getProcessors();
}
