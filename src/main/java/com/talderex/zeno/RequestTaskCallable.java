/*
 * Task body that runs one ZenoRequest synchronously through the client held by Async; the returned
 * value or the thrown ZenoException is what the task queue receives.
 */
package com.talderex.zeno;

import com.mcxiaoke.next.task.TaskCallable;

class RequestTaskCallable extends TaskCallable {
    final Async async;
    final ZenoRequest request;

    RequestTaskCallable(Async async, ZenoRequest request) {
        this.async = async;
        this.request = request;
    }

    @Override
    public Object call() throws ZenoException {
        return this.async.client.execute(this.request);
    }


}
