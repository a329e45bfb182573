CREATE TABLE note (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    title VARCHAR(255),
    create_time BIGINT,
    update_time BIGINT,
    deleted INT
);
