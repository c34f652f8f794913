/*
 * Stand-in for the phone's Android keystore under Robolectric (a part of the host, not of this app):
 * the "AndroidKeyStore" provider's KeyStore and RSA KeyPairGenerator keep key pairs by alias for the
 * process, and the "AndroidOpenSSL" provider serves RSA/ECB/PKCS1Padding through the JDK's cipher.
 * Host installs both.
 */
package jp.co.calralix.omron.stand_in;

import android.security.KeyPairGeneratorSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.AlgorithmParameters;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.CipherSpi;

/**
 * Serves the app's keystore and RSA cipher calls under Robolectric from one static alias-to-pair
 * map: install registers both providers once, the Generator fills the map, the Store reads and
 * deletes from it, and Rsa passes all work to the JDK cipher. Unlike Android, whose keystore keeps
 * pairs across runs, these pairs last only for the process.
 */
public final class AndroidKeyStoreStandIn extends Provider {

    private static final Map<String, KeyPair> KEYS = new HashMap<>();

    private AndroidKeyStoreStandIn(String name) {
        super(name, 1.0, "Robolectric host stand-in");
    }

    static void install() {
        if (Security.getProvider("AndroidKeyStore") == null) {
            Provider store = new AndroidKeyStoreStandIn("AndroidKeyStore");
            store.put("KeyStore.AndroidKeyStore", Store.class.getName());
            store.put("KeyPairGenerator.RSA", Generator.class.getName());
            Provider ssl = new AndroidKeyStoreStandIn("AndroidOpenSSL");
            ssl.put("Cipher.RSA/ECB/PKCS1Padding", Rsa.class.getName());
            Security.addProvider(store);
            Security.addProvider(ssl);
        }
    }

    /** Generates an RSA pair for the spec's alias and keeps it. */
    public static final class Generator extends KeyPairGeneratorSpi {
        private String mAlias;

        @Override
        public void initialize(int keySize, SecureRandom random) {
        }

        @Override
        public void initialize(AlgorithmParameterSpec params, SecureRandom random) {
            mAlias = ((KeyPairGeneratorSpec) params).getKeystoreAlias();
        }

        @Override
        public KeyPair generateKeyPair() {
            try {
                KeyPairGenerator rsa = KeyPairGenerator.getInstance("RSA", "SunRsaSign");
                // Always a 2048-bit pair, because the key size in the KeyPairGeneratorSpec is
                // ignored here, while Android honours it.
                rsa.initialize(2048);
                KeyPair pair = rsa.generateKeyPair();
                synchronized (KEYS) {
                    KEYS.put(mAlias, pair);
                }
                return pair;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The kept pairs: a private key entry per alias, its chain one certificate of the public key. */
    public static final class Store extends KeyStoreSpi {

        private static KeyPair pair(String alias) {
            synchronized (KEYS) {
                return KEYS.get(alias);
            }
        }

        @Override
        public Key engineGetKey(String alias, char[] password) {
            return pair(alias) == null ? null : pair(alias).getPrivate();
        }

        @Override
        public KeyStore.Entry engineGetEntry(String alias, KeyStore.ProtectionParameter protection) {
            return pair(alias) == null ? null
                    : new KeyStore.PrivateKeyEntry(pair(alias).getPrivate(), engineGetCertificateChain(alias));
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            return pair(alias) == null ? null : new Certificate[]{engineGetCertificate(alias)};
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            final KeyPair pair = pair(alias);
            // This certificate holds no X.509 data: getEncoded gives the public key's encoding and
            // verify accepts any key, whereas Android's keystore returns a real self-signed
            // certificate.
            return pair == null ? null : new Certificate("X.509") {
                public byte[] getEncoded() {
                    return pair.getPublic().getEncoded();
                }

                public void verify(PublicKey key) {
                }

                public void verify(PublicKey key, String sigProvider) {
                }

                public String toString() {
                    return "certificate of " + alias;
                }

                public PublicKey getPublicKey() {
                    return pair.getPublic();
                }
            };
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            // No creation date is given here, while Android's keystore reports one for a stored
            // alias.
            return null;
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineDeleteEntry(String alias) {
            synchronized (KEYS) {
                KEYS.remove(alias);
            }
        }

        @Override
        public Enumeration<String> engineAliases() {
            synchronized (KEYS) {
                return Collections.enumeration(KEYS.keySet());
            }
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return pair(alias) != null;
        }

        @Override
        public int engineSize() {
            synchronized (KEYS) {
                return KEYS.size();
            }
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            return engineContainsAlias(alias);
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return false;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            return null;
        }

        @Override
        public void engineStore(OutputStream stream, char[] password) {
        }

        @Override
        public void engineLoad(InputStream stream, char[] password) {
        }
    }

    /** RSA/ECB/PKCS1Padding, done by the JDK's cipher. */
    public static final class Rsa extends CipherSpi {
        private final Cipher mCipher;

        public Rsa() throws Exception {
            mCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding", "SunJCE");
        }

        @Override
        protected void engineSetMode(String mode) {
        }

        @Override
        protected void engineSetPadding(String padding) {
        }

        @Override
        protected int engineGetBlockSize() {
            return mCipher.getBlockSize();
        }

        @Override
        protected int engineGetOutputSize(int inputLen) {
            return mCipher.getOutputSize(inputLen);
        }

        @Override
        protected byte[] engineGetIV() {
            return mCipher.getIV();
        }

        @Override
        protected AlgorithmParameters engineGetParameters() {
            return mCipher.getParameters();
        }

        @Override
        protected void engineInit(int opmode, Key key, SecureRandom random) throws java.security.InvalidKeyException {
            mCipher.init(opmode, key, random);
        }

        @Override
        protected void engineInit(int opmode, Key key, AlgorithmParameterSpec params, SecureRandom random)
                throws java.security.InvalidKeyException, java.security.InvalidAlgorithmParameterException {
            mCipher.init(opmode, key, params, random);
        }

        @Override
        protected void engineInit(int opmode, Key key, AlgorithmParameters params, SecureRandom random)
                throws java.security.InvalidKeyException, java.security.InvalidAlgorithmParameterException {
            mCipher.init(opmode, key, params, random);
        }

        @Override
        protected byte[] engineUpdate(byte[] input, int offset, int len) {
            return mCipher.update(input, offset, len);
        }

        @Override
        protected int engineUpdate(byte[] input, int offset, int len, byte[] output, int outputOffset)
                throws javax.crypto.ShortBufferException {
            return mCipher.update(input, offset, len, output, outputOffset);
        }

        @Override
        protected byte[] engineDoFinal(byte[] input, int offset, int len)
                throws javax.crypto.IllegalBlockSizeException, javax.crypto.BadPaddingException {
            return input == null ? mCipher.doFinal() : mCipher.doFinal(input, offset, len);
        }

        @Override
        protected int engineDoFinal(byte[] input, int offset, int len, byte[] output, int outputOffset)
                throws javax.crypto.ShortBufferException, javax.crypto.IllegalBlockSizeException,
                javax.crypto.BadPaddingException {
            return input == null ? mCipher.doFinal(output, outputOffset)
                    : mCipher.doFinal(input, offset, len, output, outputOffset);
        }
    }
}
