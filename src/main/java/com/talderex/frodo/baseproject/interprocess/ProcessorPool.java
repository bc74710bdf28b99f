/*
 * Maps processor names to processors, filled by registerManager from each manager's list.
 */
package com.talderex.frodo.baseproject.interprocess;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProcessorPool {
  public static Map<String, Processor> processors = new HashMap<>();

  public static Processor getProcessor(String name) {
    return processors.get(name);
  }

  public static void registerManager(ProcessorManager manager) {
    List<Processor> processorList = manager.getProcessors();
    for (Processor processor : processorList) {
      // A later processor with the same name replaces the earlier one; getProcessor returns null
      // for names never registered.
      processors.put(processor.getName(), processor);
    }
  }
}
