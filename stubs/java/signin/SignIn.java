package signin;

/**
 * Stand-in for the sign-in service behind AccountStore: nobody is signed in and no subscription is
 * active, unless a test signs an account in itself.
 */
public final class SignIn {
    public static final int STATUS_NONE = 0;
    public static final int STATUS_SUBSCRIBED = 1;

    private static Account current;

    private SignIn() {
    }

    public static synchronized Account currentAccount() {
        return current;
    }

    /** For tests only: signs in an account with the given subscription status. */
    public static synchronized void signIn(String id, int status) {
        current = new Account(id, status);
    }

    public static synchronized void signOut() {
        current = null;
    }

    public static final class Account {
        private final String id;
        private final int status;

        public Account(String id, int status) {
            this.id = id;
            this.status = status;
        }

        public String getId() {
            return id;
        }

        public int getStatus() {
            return status;
        }
    }
}
