package unnamed;

public class TicketResult<T extends ModelBase> {

    public T resource;
    public int status;

    public Exception exception;


    public T getResource() {
        return resource;
    }

    public void setResource(T getResource) {
        this.resource = getResource;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int getStatus) {
        this.status = getStatus;
    }

    public Exception getException() {
        return exception;
    }

    public void setException(Exception getException) {
        this.exception = getException;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        @SuppressWarnings("unchecked")
        TicketResult<T> other = (TicketResult<T>) obj;
        if (resource == null) {
            if (other.resource != null)
                return false;
        } else if (!resource.equals(other.resource))
            return false;
        return status == other.status;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((resource == null) ? 0 : resource.hashCode());
        result = prime * result + status;
        return result;
    }


}
