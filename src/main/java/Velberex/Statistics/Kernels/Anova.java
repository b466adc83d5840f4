package Velberex.Statistics.Kernels;

import java.lang.reflect.Array;

/**
 * ANOVA kernel is a type of Multidimensional Kernel.
 * This kernel can be used for classification, regression, clustering, 
 * principal components and many other kernelized algorithms.
 * 
 * <para>References: <a href="http://www.cs.columbia.edu/~jebara/papers/jebmd.pdf">
 * T. Jebara, Multi-Way Clustering, Classification and Regression, Columbia University. </a></para>
 */
public class Anova implements IKernel{
    
    private int n;
    private int p;
    
    // dimension order (row,column,dimension) where row = n, column = n, dimension = p
    private double[][][] K;

    /**
     * Initializes a new instance of the Anova class.
     * 
     * @param length The length of each vector. This value is the Samples Column length.
     * @param order The data dimension or Samples Row length.
     */
    public Anova(int length, int order){
        n = length;
        p = order;
        
        K = (double[][][]) Array.newInstance(double.class, n, n, p);
    }

    /**
     * Gets the Anova between two vector.
     * 
     * @param x X vector;
     * @param y Y vector.
     * @return The Anova between x and y vectors.
     */
    @Override
    public double Function(double[] x, double[] y) {
        // Every cell of order s is filled before order s+1, because an order-t entry reads
        // K[i-1][j-1][t-1]. All orders are recomputed on each call into the shared field K.
        for(int s = 0; s < p; s++){
            for(int i = 0; i < n; i++){
                for (int j = 0; j < n; j++) {
                    K[i][j][s] = kernel(x, i, y, j, s);
                }
            }
        }
        
        // The result is the last diagonal entry of the highest order. x and y need at least n
        // entries, and p must be at least 1.
        return K[n - 1][n - 1][p - 1];
    }
    
    private double kernel(double[] x, int i, double[] y, int j, int t){
        double value, v1, v2;
        
        v1 = 0;
        
        // The first row and column have no diagonal predecessor, so their running sum starts at 0.
        if(i != 0 && j != 0)
            v1 = K[i - 1][j - 1][t];
        
        v2 = x[i] * y[j];
        
        // Order 0 is the running sum of products along the diagonal. With x={1,2} and y={3,4},
        // K[1][1][0] = 1*3 + 2*4 = 11.
        if(t == 0){
            value = v1 + v2;
            
            return value;
        }
        else if(i != 0 && j != 0){
            value = v1 + (v2 * K[i - 1][j - 1][t - 1]);
            
            return value;
        }else{
            // Higher orders on the first row or column stay 0.
            value = v1;
            
            return value;
        }
    }
    
}
