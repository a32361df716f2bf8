/*
 * Concrete, bindable TaskService subclass that adds no behaviour of its own.
 */
package com.brametro.melon.task;

public class MainTaskService extends TaskService {
    
}
