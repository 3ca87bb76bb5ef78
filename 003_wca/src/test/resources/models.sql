-- Two mining models in the data mart, the second one in use.
INSERT INTO WCAMNG.DATATABS VALUES (1, 10);
INSERT INTO WCAMNG.MODELS (MODEL_ID, MODEL_NAME, MODEL_DESC, MODEL_TYPE, MODEL_ALG, DATA_ID, STATUS)
  VALUES (1, 'Customer segments', 'Customers grouped by purchases', 1, 'clustering', 1, 0),
  (2, 'Product affinity', 'Products bought together', 2, 'associations', 1, 1);
