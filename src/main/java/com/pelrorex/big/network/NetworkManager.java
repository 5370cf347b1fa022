/*
 * Queues NetworkConnection requests on a four-thread priority pool and tracks unfinished ones so
 * they can be cancelled together. submitConnection wraps each connection in a ConnectionCallable
 * that removes itself from the tracking list when its call completes. clearQueue cancels the HTTP
 * request of each tracked entry and empties both the list and the pool queue; dispose does that,
 * shuts the pool down on a separate thread and drops the singleton so the next instance() call
 * builds a fresh pool.
 */
package com.pelrorex.big.network;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.pelrorex.big.games.ludo.extra.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

public class NetworkManager{

    private static NetworkManager instance;
    private PBQvsThreadPool.PBQThreadPoolExecutor threadPoolExecutor;
    /**
     * Guarded by its own monitor because pool threads remove entries while callers add them.
     */
    private List<PBQvsThreadPool.ConnectionCallable> submittedConnectionList = new ArrayList<PBQvsThreadPool.ConnectionCallable>();

    private NetworkManager(){
        threadPoolExecutor = new PBQvsThreadPool.PBQThreadPoolExecutor();
        }

    public static NetworkManager instance(){
        if(instance == null){
            instance = new NetworkManager();
        }
        return instance;
    }

    public void submitConnection(NetworkConnection networkConnection, int priority){
        PBQvsThreadPool.ConnectionCallable connectionCallable = new PBQvsThreadPool.ConnectionCallable(networkConnection){
            @Override
            public void onExecuted(PBQvsThreadPool.ConnectionCallable connectionCallable) {
                super.onExecuted(connectionCallable);
                synchronized (submittedConnectionList) {
                    submittedConnectionList.remove(connectionCallable);
                }
            }
        };
        synchronized (submittedConnectionList) {
            submittedConnectionList.add(connectionCallable);
        }
        // Lower priority numbers are taken from the queue first.
        threadPoolExecutor.submit(connectionCallable, priority);
    }

    public void dispose(){
        clearQueue();
        this.shutDown(threadPoolExecutor);
        instance = null;
    }

    public void clearQueue(){
        Logger.error("NetworkManager",""+threadPoolExecutor.getQueue().size());
        Logger.error("NetworkManager",""+submittedConnectionList.size());
        synchronized (submittedConnectionList) {
        for(PBQvsThreadPool.ConnectionCallable callable :submittedConnectionList){
            try{
                if(Gdx.net!=null){
                    Gdx.net.cancelHttpRequest(callable.getConnection().request);
                }
            }catch (Exception e){

            }
        }
        submittedConnectionList.clear();
        }
        threadPoolExecutor.getQueue().clear();
    }

    /**
     * Waits for running tasks on its own thread so dispose returns without blocking the caller.
     */
    private void shutDown(final ExecutorService executor) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                executor.shutdown();
                try {
                    executor.awaitTermination(Long.MAX_VALUE, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new GdxRuntimeException("Couldn't shutdown loading thread", e);
                }
            }
        }).start();
    }
}
