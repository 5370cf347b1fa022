/*
 * Runs connection requests on four threads whose work queue is a PriorityBlockingQueue, so waiting
 * tasks leave it lowest priority number first. Only the priority submit overloads wrap tasks in
 * ComparableFutureTask, whose priority the queue orders by. ConnectionCallable sends one libGDX
 * request and holds its pool thread until a callback marks it complete, so at most four queued
 * requests are in flight at once.
 */
package com.pelrorex.big.network;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PBQvsThreadPool {

    public static class ComparableFutureTask<V> extends FutureTask<V> implements Runnable, Comparable<ComparableFutureTask<V>> {

        private int priority;

        public ComparableFutureTask(Callable<V> callable, int priority) {
            super(callable);
            this.priority = priority;
        }

        public ComparableFutureTask(Runnable runnable, V t, int priority) {
            super(runnable, t);
            this.priority = priority;
        }

        @Override
        public int compareTo(ComparableFutureTask<V> other) {
            // Example: priorities 1 and 10 give -9, so HIGH sorts ahead of LOW; equal priorities
            // give 0 and their relative order is not fixed.
            return this.priority - other.priority;
        }
    }

    public static class PBQThreadPoolExecutor extends ThreadPoolExecutor{
        public PBQThreadPoolExecutor() {
            // Core and maximum are both 4, so extra tasks wait; PriorityBlockingQueue is
            // unbounded, and 1024 is only its starting capacity.
            super(4, 4, 0L, TimeUnit.MILLISECONDS, new PriorityBlockingQueue<Runnable>(1024));
        }

        public <T> Future<T> submit(Runnable runnable, T result, int priority) {
            if (runnable == null) {
                throw new NullPointerException();
            } else {
                // newTaskFor attaches the priority so the task can be ordered in the queue.
                RunnableFuture task = this.newTaskFor(runnable, result, priority);
                this.execute(task);
                return task;
            }
        }

        public <T> Future<T> submit(Callable<T> callable, int priority) {
            if (callable == null) {
                throw new NullPointerException();
            } else {
                RunnableFuture task = this.newTaskFor(callable, priority);
                this.execute(task);
                return task;
            }
        }

        protected <T> RunnableFuture<T> newTaskFor(Runnable runnable, T result, int priority) {
            return new PBQvsThreadPool.ComparableFutureTask(runnable, result, priority);
        }

        protected <T> RunnableFuture<T> newTaskFor(Callable<T> callable, int priority) {
            return new PBQvsThreadPool.ComparableFutureTask(callable, priority);
        }

        protected void afterExecute(Runnable runnable, Throwable throwable) {
            super.afterExecute(runnable, throwable);
        }
    }

    /**
     * call always returns TRUE, since it returns only after isCompleted is set.
     */
    public static class ConnectionCallable<T extends Boolean> implements Callable<T>{

        private NetworkConnection networkConnection;
        /**
         * volatile because the HTTP callback thread sets it while the pool thread polls it.
         */
        private volatile boolean isCompleted;

        public ConnectionCallable(NetworkConnection networkConnection){
            this.networkConnection = networkConnection;
        }

        @Override
        public T call() {
            // sendHttpRequest returns at once; each of the three callbacks forwards to the
            // connection's listener before marking completion.
            Gdx.net.sendHttpRequest(networkConnection.request, new Net.HttpResponseListener() {
                @Override
                public void handleHttpResponse(Net.HttpResponse httpResponse) {
                    networkConnection.listener.handleHttpResponse(httpResponse);
                    isCompleted = true;
                }

                @Override
                public void failed(Throwable t) {
                    networkConnection.listener.failed(t);
                    isCompleted = true;
                }

                @Override
                public void cancelled() {
                    networkConnection.listener.cancelled();
                    isCompleted = true;
                }
            });
            // Keep the pool thread busy until the request has finished.
            while(!isCompleted){
                try{
                    // Polling every 500 ms means a finished request frees its thread up to half a
                    // second later.
                    Thread.sleep(500);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            // Runs before returning so NetworkManager's override drops this callable from its
            // tracking list.
            onExecuted(this);
            return (T) Boolean.valueOf(isCompleted);
        }

        public boolean isCompleted(){
            return isCompleted;
        }

        public NetworkConnection getConnection(){
            return networkConnection;
        }

        /**
         * Empty hook for subclasses.
         */
        public void onExecuted(ConnectionCallable connectionCallable){}
    }
}
