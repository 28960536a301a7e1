/*
 * Shared scheduled pool sized at twice the available processors, for example 8 threads on 4 cores;
 * submit wraps each lambda in BackgroundTask and returns its Future.
 */
package app.util.weakref

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

object BackgroundExecutor 
{
   
  private val executor : ExecutorService = Executors.newScheduledThreadPool(Runtime.getRuntime().availableProcessors() * 2);
  
  fun<T> submit(task: () -> T) : Future<T> = executor.submit(BackgroundTask(task))    
}
