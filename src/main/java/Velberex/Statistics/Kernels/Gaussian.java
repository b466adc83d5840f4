package Velberex.Statistics.Kernels;

/**
 * Gaussian kernel.
 * <BR> - Remember to choose a Sigma size equals to the used data. 
 * Values in a lower scale will always return the value of 0.
 * 
 * <pre>
 * K(x, y) = exp(-gamma * || x - y || ^ 2 )
 * </pre>
 */
public class Gaussian implements IKernel{
    
    private double sigma;
    private double gamma;
    
    /**
     * Gets the Sigma value in double of the Gaussian kernel.
     * 
     * @return The Sigma value of the Gaussian kernel.
     */
    public double getSigma() {
        return sigma;
    }

    /**
     * Sets the new Sigma value of the Gaussian kernel.
     * Gamma is recomputed from the new Sigma.
     * 
     * @param sigma The Sigma value of the Gaussian kernel.
     */
    public void setSigma(double sigma) {
        this.sigma = sigma;
        // gamma = 1 / (2 * sigma^2), so sigma 2 gives gamma 0.125.
        this.gamma = 1.0 / (2.0 * this.sigma * this.sigma);
    }
    
    /**
     * Gets the Sigma squared value in double of the Gaussian kernel.
     * 
     * @return The Sigma squared value.
     */
    public double getSigmaSquared(){
        return this.sigma * this.sigma;
    }
    
    /**
     * Sets the Sigma squared value in double of the Gaussian kernel.
     * Sigma and Gamma are recomputed from it.
     * 
     * @param sigma The Sigma squared value.
     */
    public void setSigmaSquared(double sigma){
        // The argument is already sigma squared, so gamma uses it directly. An argument of 4 gives
        // sigma 2 and gamma 0.125.
        this.sigma = Math.sqrt(sigma);
        this.gamma = 1.0 / (2.0 * sigma);
    }
    
    /**
     * Gets the current Gamma measure of the Gaussian kernel.
     * 
     * @return The Gamma measure of the Gaussian kernel.
     */
    public double getGamma() {
        return gamma;
    }

    /**
     * Sets the new Gamma measure of the Gaussian kernel.
     * Sigma is recomputed from the new Gamma.
     * Remember to always use the same scale, for example, don't set a
     * sigma in lower scale than the data.
     * 
     * @param gamma The Gamma measure of the Gaussian kernel.
     */
    public void setGamma(double gamma) {
        this.gamma = gamma;
        // This inverts the gamma formula, so gamma 0.5 gives sigma 1.
        this.sigma = Math.sqrt(1.0 / (2.0 * this.gamma));
    }
    
    /**
     * Initializes a new instance of the Gaussian class.
     */
    public Gaussian(){
        // The defaults are sigma 1 and gamma 0.5.
        this.sigma = 1;
        this.gamma = 1.0 / (2.0 * this.sigma * this.sigma);
    }

    /**
     * Initializes a new instance of the Gaussian class.
     * Remember to choose the Sigma size equals to the used data. Values in a lower scale
     * will always return the value of 0.
     * 
     * @param sigma The Sigma size used in the Gaussian kernel.
     */
    public Gaussian(double sigma) {
        this.sigma = sigma;
        this.gamma = 1.0 / (2.0 * this.sigma * this.sigma);
    }
    
    
    /**
     * Gets the Gaussian between two vector.
     * 
     * @param x X vector;
     * @param y Y vector.
     * @return The Gaussian between x and y vectors.
     */
    @Override
    public double Function(double[] x, double[] y) {
        double value = 0.0;
        
        // Only the same array instance takes this shortcut. Equal contents in separate arrays go
        // through the loop and also give exp(0) = 1.
        if(x == y)
            return 1.0;
        
        for(int i = 0; i < x.length; i++)
            value += (x[i] - y[i]) * (x[i] - y[i]);
            
        // Distances large compared with sigma squared push the result toward 0. A squared distance
        // of 10 with gamma 0.5 gives exp(-5), about 0.0067.
        return Math.exp(-gamma * value);
    }
}
