package unnamed;

public final class ServiceUnbinder extends ServiceTask {


    public final ServiceConnectionManager owner;

    public ServiceUnbinder(ServiceConnectionManager manager) {
        this.owner =
                manager;
    }

    /**
     * Unbinds and clears the bound flag, service and connection only if a service is held.
     * onUnbindFinished runs either way.
     */
    @Override
    public final void execute() {
        if (ServiceConnectionManager.getService(this.owner) != null) {
            ServiceConnectionManager.getLogger(this.owner).d("Unbind from service.");
            ServiceConnectionManager.getContext(this.owner).unbindService( ServiceConnectionManager.getServiceConnection(this.owner));
            ServiceConnectionManager.setBound(this.owner, false);
            ServiceConnectionManager.setService(this.owner, null);
            ServiceConnectionManager.setServiceConnection(this.owner, null);
        }
        ServiceConnectionManager.onUnbindFinished(this.owner);
    }
}
